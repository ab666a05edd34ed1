package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.jxpath.xml.DOMParser;
import org.apache.commons.jxpath.xml.XMLParser;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DomXmlParser implements XMLParser {

	private static final Log log = LogFactory.getLog(DomXmlParser.class);
	
	private char nullChar = '\u0000';

	@Override
	public Object parseXML(InputStream inputStream) {
		
		ByteArrayOutputStream xmlBytes = new ByteArrayOutputStream();
		
		try {
			byte[] buffer = new byte[512];
			int length = 0;
			
			while ( (length = inputStream.read(buffer)) != -1) {
				xmlBytes.write(buffer, 0, length);
			}
		} catch (IOException e) {
			log.error("IOException occured during XML reception", e);
			return null;
		}
		
		String rawXmlDoc = new String(xmlBytes.toByteArray());
		log.debug("Readen raw xml doc:\n" + rawXmlDoc);
		
		int nullCharIndex = rawXmlDoc.indexOf(nullChar);
		if (nullCharIndex != -1) {
			rawXmlDoc = rawXmlDoc.replace(nullChar, ' ');
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(rawXmlDoc.getBytes());
		return new DOMParser().parseXML(bais);
	}

}
