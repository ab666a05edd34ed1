/*
 * Builds the URL for a requestencryptdata.seam call under baseUrl, passing dataParam as the value
 * of the parameter named by HttpFetchThread.KEY_MD5.
 */
package unnamed;

import java.io.File;

final class EncryptDataRequest {
  File file;
  String dataParam;
  String baseUrl;
  Object params[];

   EncryptDataRequest(HttpFetchThread httpfetchthread) {
 }

  final String buildUrl() {
    try {
      StringBuffer urlBuilder;
      (urlBuilder = new StringBuffer())
          .append(baseUrl + "requestencryptdata.seam?");
      urlBuilder.append(HttpFetchThread.KEY_MD5 + "=");
      urlBuilder.append(dataParam);
      return urlBuilder.toString();
    } catch(Exception exception) {
    }
    // Null means building the string failed.
    return null;
  }

  @Override
  public final String toString() {
    return "RequestEncryptData";
  }
}
