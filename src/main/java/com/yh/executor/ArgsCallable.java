/*
 * Abstract Callable that carries an argument array for subclasses to read from call().
 */
package com.yh.executor;

import java.util.concurrent.Callable;

public abstract class ArgsCallable implements Callable
{
    private Object[] args = null;

    public ArgsCallable(Object... args)
    {
        this.args = args;
    }

    public Object[] getArgs()
    {
        return this.args;
    }

    /**
     * Indexes the array directly, so a null array or an out-of-range position throws.
     */
    public Object getArgs(int poistion)
    {
        return this.args[poistion];
    }

    public void setArgs(Object[] args)
    {
        this.args = args;
    }
}
