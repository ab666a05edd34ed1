/*
 * Runs lib/capture.exe with a ProcessOutputReader thread attached and returns the output field
 * once both have finished.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class CaptureCallable  implements Callable{
	String output;
	static String command = "lib/capture.exe";
	
	private String runCapture() {
		try{
		Process  p= Runtime.getRuntime().exec(command);
		ProcessOutputReader reader = new  ProcessOutputReader(this,p);
		reader.start();
		// Waits for the process to exit, then for the reader thread, before output is read.
		p.waitFor();
		reader.join();
		}catch(InterruptedException |IOException ex){}
		return output;
	}

	@Override
	public  Object call() {
		return runCapture();
	}
}
