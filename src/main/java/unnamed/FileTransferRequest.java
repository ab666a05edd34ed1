/*
 * Records transfer progress in shared storage: every callback overwrites the storage entry at this
 * transfer's index with the file's absolute path, the delimiter and a status code (0 success, -4
 * idle, -6 timeout, or the block number of a finished piece). On success, a non-null category also
 * serves as base URL for a completion report queued with the reporter.
 */
package unnamed;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class FileTransferRequest extends FileTransfer2 {

	FileTransferRequest(MessageHandler2 handler, MessageDispatcher2 callback, File file, final String tag,
			String[][] acceptors, String category, int timeout, String msgBodyId) {
		super(callback, file, tag, acceptors, category, timeout, msgBodyId);
	}

	@Override
	public final void onSuccess() {
		final String content = getFile().getAbsolutePath() + MessageHandler2.DELIMITER + 0;
		final String baseUrl = getCategory();
		final String uploadHash = getLabel();
		final long duration = getDuration();
		final String uploadMD5 = getMd5();
		final long fileSize = getFile().length();
		final String clientId = getTag();
		final String displayName = getFile().getName();

		if (baseUrl != null) {
			StringBuffer buffer = new StringBuffer();
			String url = baseUrl;
			if (!url.endsWith("/")) {
				url += "/";
			}
			buffer.append(url);
			buffer.append("succUploadAdv.seam?");
			buffer.append("advNo=").append(uploadHash);
			buffer.append("&");
			buffer.append("advFilmMd5=").append(uploadMD5);
			buffer.append("&");
			buffer.append("advTime=").append(Long.toString(duration));
			buffer.append("&");
			buffer.append("advSize=").append(Long.toString(fileSize));
			buffer.append("&");
			buffer.append("userId=").append(clientId);
			buffer.append("&");
			String encodedName;
			try {
				// URLEncoder turns spaces into "+", which is swapped for "%20"; UTF-8 is always
				// supported, so the fallback is not reached in practice.
				encodedName = URLEncoder.encode(displayName, "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				encodedName = displayName.replaceAll(" ", "%20");
			}
			buffer.append("fileName=").append(encodedName);

			PlayReporter.getInstance().enqueue(buffer.toString());
		}
		
		// Written whether or not a report was queued.
		StorageSingleton.getInstance().getStorage().setEntry(getIndex(), content);
	}

	
		@Override
	public final void onTimeout() {
		final String content = getFile().getAbsolutePath() + MessageHandler2.DELIMITER + -6;
		StorageSingleton.getInstance().getStorage().setEntry(getIndex(), content);
	}

	
	@Override
	public final void handlePiece(final int blockNum) {
		final String typeStr = getFile().getAbsolutePath() + MessageHandler2.DELIMITER + Integer.toString(blockNum);
		StorageSingleton.getInstance().getStorage().setEntry(getIndex(), typeStr);
	}

	@Override
	public final void onIdle() {
		final String content = getFile().getAbsolutePath() + MessageHandler2.DELIMITER + -4;
		StorageSingleton.getInstance().getStorage().setEntry(getIndex(), content);
	}
}
