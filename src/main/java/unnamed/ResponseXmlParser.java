/*
 * Parses an order response XML string into OrderInfo. The root element must carry url and md5
 * attributes; its direct children named id, key, md5, price, chargeTime, state and encryptdata
 * fill the matching fields, and the encrypted data is Base64-decoded. A parse or conversion
 * failure, or a missing url, md5 attribute or encryptdata, yields null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class ResponseXmlParser
{
	private static String keyTag = "key";
	private static String idTag = "id";
	private static String md5Tag = "md5";
	private static String priceTag = "price";
	private static String chargeTimeTag = "chargeTime";
	private static String encryptDataTag = "encryptdata";
	private static String stateTag = "state";

	public static OrderInfo fromXml(String source)
	{
		SAXBuilder builder = new SAXBuilder();
		//不解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		try
		{
			// getBytes uses the platform default charset.
			doc = builder.build(new ByteArrayInputStream(source.getBytes()));
			return fromDocument(doc);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (JDOMException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	private static OrderInfo fromDocument(Document doc) throws IOException
	{
		Element list = doc.getRootElement();
		List resultList = list.getChildren();

		byte[] encryptedData = null;
		String url = list.getAttributeValue("url");
		String hashCode = list.getAttributeValue("md5");
		if(url == null || hashCode == null)
		{
			return null;
		}
		// Ensures a trailing slash, so a/b becomes a/b/.
		if(!url.endsWith("/"))
		{
			url += "/";
		}
		
		String id = null;
		String key = null;
		String price = null;
		String charge = null;
		String stateString = null;
		String encryptString = null;
		for(int i = 0; i < resultList.size(); i++)
		{
			Element e = (Element)resultList.get(i);
			if(e.getName().equals(idTag))
			{
				id = e.getValue();
			}
			else if(e.getName().equals(keyTag))
			{
				key = e.getValue();
			}
			else if(e.getName().equals(md5Tag))
			{
				// A child md5 element overrides the root attribute; among duplicate children the
				// last one wins.
				hashCode = e.getValue();
			}
			else if(e.getName().equals(priceTag))
			{
				price = e.getValue();
			}
			else if(e.getName().equals(chargeTimeTag))
			{
				charge = e.getValue();
			}
			else if(e.getName().equals(stateTag))
			{
				stateString = e.getValue();
			}
			else if(e.getName().equals(encryptDataTag))
			{
				encryptString = e.getValue();
			}
		}

		OrderInfo result = new OrderInfo();
		result.url = url;
		result.md5 = hashCode;
		if(charge != null && charge.length() != 0)
		{
			result.chargeTime = Integer.parseInt(charge);
		}
		else
		{
			// A missing or empty chargeTime becomes Integer.MAX_VALUE.
			result.chargeTime = Integer.MAX_VALUE;
		}

		result.key = key;
		result.id = id;
		result.state = stateString;
		// Price is required: a missing or non-numeric value throws here, and fromXml catches it
		// and returns null.
		result.price = Float.parseFloat(price);
		// Without encryptdata the whole result is discarded.
		if(encryptString == null)
		{
			return null;
		}
		// The MIME decoder accepts Base64 text broken across lines.
		encryptedData = Base64.getMimeDecoder().decode(encryptString);
		result.encryptedData = encryptedData;

		return result;
	}
}
