package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads what lib/capture.exe prints (its capture devices, "VDN=..." and "ADN=..." entries) into
 * the CaptureCallable's output, lines joined by "#@#".
 */
final class ProcessOutputReader extends Thread {
	private CaptureCallable owner;
	private Process process;

	ProcessOutputReader(CaptureCallable owner, Process process) {
		this.owner = owner;
		this.process = process;
	}

	@Override
	public final void run() {
		StringBuffer text = new StringBuffer();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				if (text.length() > 0)
					text.append("#@#");
				text.append(line);
			}
			in.close();
		} catch (IOException e) {
		}
		owner.output = text.toString();
	}
}
