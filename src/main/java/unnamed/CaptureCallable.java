package unnamed;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs lib/capture.exe, waits for it to exit and returns output, which stays null unless set.
 */
public final class CaptureCallable  implements Callable{
	String output;
	
	private String runCapture() {
		try{
		Process  p= Runtime.getRuntime().exec("lib/capture.exe");
		ProcessOutputReader reader = new  ProcessOutputReader(this,p);
		reader.start();
		p.waitFor();
		}catch(InterruptedException |IOException ex){}
		return output;
	}

	@Override
	public  Object call() {
		return runCapture();
	}
}
