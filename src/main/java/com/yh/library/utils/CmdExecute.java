/*
 * Runs shell commands through Runtime.exec, either directly or by writing them into a su process,
 * and can return the command's standard output as one string. Each call writes an exit line to the
 * process's stdin. When output is wanted, it reads stdout on the calling thread while printErrors
 * drains stderr on a second thread, then waits for both and for the process. Exceptions from exec,
 * I/O or interruption are printed, and resultString is returned as it stands.
 */
package com.yh.library.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CmdExecute {
	
	/**
	 * Runtime.exec splits this string on whitespace, so quotes do not group an argument.
	 */
	public static String executeCmd(String cmd, boolean returnResult){
		return executeCmd(cmd, null, returnResult);
	}

	/**
	 * Runs cmdArray as the program and its arguments, so an argument may hold spaces.
	 */
	public static String executeCmd(String[] cmdArray, boolean returnResult){
		return executeCmd(null, cmdArray, returnResult);
	}

	private static String executeCmd(String cmd, String[] cmdArray, boolean returnResult){
		Process process = null;
		DataOutputStream dos = null;
		InputStreamReader isr = null;
		String resultString = "";
		// Neither form given: returns "" without starting a process.
		if(TextUtils.isEmpty(cmd) && cmdArray == null)
			return resultString;
		try {   
			
            Runtime runtime = Runtime.getRuntime();
            process = cmdArray != null ? runtime.exec(cmdArray) : runtime.exec(cmd);
        	dos = new DataOutputStream(process.getOutputStream());  
        	// Writing exit to stdin ends a shell that reads its commands from stdin.
        	dos.writeBytes("exit\n");  
  
        	dos.flush();  
        	if (returnResult) {      		
				StringBuilder resultSB = new StringBuilder();
				
				isr = new InputStreamReader(process.getInputStream());
	            BufferedReader brStd = new BufferedReader(isr);
	            
        		// stderr is read to end of stream beside stdout and only printed, so neither pipe
        		// fills while the other is read. It never goes into the result.
        		Thread errReader = printErrors(process);
        		
        		// Every line gets a trailing newline: output "a" then "b" returns "a\nb\n", and no
        		// output returns "".
        		while ((resultString = brStd.readLine()) != null)
                {
        			resultSB.append(resultString).append('\n');
                }
        		// Waits until stderr reaches end of stream, so no error line is printed after the
        		// call returns.
        		errReader.join();
        		resultString = resultSB.toString();
        		brStd.close();
        		isr.close();
	            
			}
        	process.waitFor();
            
            dos.close();    
            process.destroy();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        } finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return resultString;
		
	}
	
	
	/**
	 * Starts a thread that prints each stderr line until end of stream and returns it so that
	 * callers can join it.
	 */
	private static Thread printErrors(Process process) {
		final BufferedReader brerror = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		Thread errReader = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						String lineB = brerror.readLine();
						if (lineB == null) {
							break;
						}
						System.out.println("cmd err:" + lineB);
					}
					brerror.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		errReader.start();
		return errReader;
	}

	public static String executeCmdSu(String cmd, boolean returnResult){
		Process process = null;
		DataOutputStream dos = null;
		InputStreamReader isr = null;
		String resultString = "";
		if(TextUtils.isEmpty(cmd))
			return resultString;
		try {   
			// The command is fed to su's stdin rather than passed as an argument; if su cannot be
			// started, exec throws IOException and the call returns "".
			process = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(process.getOutputStream());  
			// The command must end at this newline; embedded newlines make the shell run several
			// commands.
			dos.writeBytes(cmd + "\n");  
			dos.writeBytes("exit\n");  
			dos.flush();  
			if (returnResult) {      		
				StringBuilder resultSB = new StringBuilder();
				
				isr = new InputStreamReader(process.getInputStream());
				BufferedReader brStd = new BufferedReader(isr);
				
				Thread errReader = printErrors(process);
				
				while ((resultString = brStd.readLine()) != null)
				{
					resultSB.append(resultString).append('\n');
				}
				errReader.join();
				resultString = resultSB.toString();
				brStd.close();
				isr.close();
				
			}
			process.waitFor();
			
			dos.close();    
			process.destroy();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return resultString;
		
	}
}
