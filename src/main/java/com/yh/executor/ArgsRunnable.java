/*
 * Abstract Runnable that carries an argument array for subclasses to read inside run().
 */
package com.yh.executor;

public abstract class ArgsRunnable implements Runnable
{

    private Object[] args = null;

    public ArgsRunnable(Object... args)
    {
        this.args = args;
    }

    public Object[] getArgs()
    {
        return args;
    }

    /**
     * Gives null instead of throwing when args is null or position is at or past its end.
     */
    public Object getArgs(int position)
    {
        return (this.args != null && this.args.length > position) ? this.args[position] : null;
    }

    public void setArgs(Object[] args)
    {
        this.args = args;
    }
}
