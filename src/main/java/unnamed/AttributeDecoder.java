/*
 * Turns the type-length-value attributes of the message protocol into BaseAttribute objects.
 * decodeAttribute reads a four-byte header at the given offset, a big-endian 16-bit type followed
 * by a 16-bit value length, checks that the value fits in the rest of the buffer, asks
 * createAttribute for an instance of the class mapped to that type, records the type on it and
 * lets the instance parse its own value bytes. Unknown types, lengths that overrun the buffer and
 * errors raised while parsing the value are all reported as NullFieldException with code 2.
 */
package unnamed;

/**
 * 根据字节数组解码协议属性
 */
public final class AttributeDecoder
{
	/**
	 * 根据字节数组以及起始位置、字节数组长度生成属性
	 * @param byteBuffer 属性的字节数组表示形式
	 * @param offset 字节数组表示属性的起始位置
	 * @return 属性
	 */
	public static BaseAttribute decodeAttribute(byte[] byteBuffer,
			char offset) throws NullFieldException
	{
		// Only the total buffer length is checked here; four bytes is exactly one header with an
		// empty value.
		if (byteBuffer == null || byteBuffer.length < 4)
		{
			throw new NullFieldException(2,
					"不能解码字节数组。");
		}
		// The char cast keeps the low 16 bits, so a negative high byte still decodes correctly:
		// bytes 0x80, 0x42 give type 0x8042.
		char attributeType = (char) (((byteBuffer[offset] << 8)) | ((byteBuffer[offset + 1]) & 255));
		// The length counts only value bytes, not the four header bytes.
		char attributeLength = (char) (((byteBuffer[offset + 2] << 8)) | ((byteBuffer[offset + 3]) & 255));

		// Bytes left after the header: a 20-byte buffer at offset 0 leaves 16, so length 16 is
		// accepted and 17 is rejected.
		int byteLength = byteBuffer.length - offset - 4;
		if (attributeLength > (byteLength))
		{
			throw new NullFieldException(2,
					"属性长度与所给的字节数组不匹配 (attributeType:" + (int) attributeType
							+ "  attributeLength:" + (int) attributeLength + ") "
							+ byteBuffer.length + "  " + (int) offset);
		}

		// createAttribute returns null for codes 6, 7, 8 and any unlisted code.
		BaseAttribute attribute = createAttribute(attributeType);
		if (attribute == null)
		{
			throw new NullFieldException(2,
					"不能解码字节数组。");
		}
		// The decoded header type is stored on every instance, including classes shared by several
		// codes.
		attribute.setType(attributeType);
		if (attribute == null)
		{
			throw new NullFieldException("不能创建attribute");
		}
		try
		{
			// The value starts right after the header and spans exactly attributeLength bytes.
			attribute.parseFromBytes(byteBuffer, (char) (offset + 4), attributeLength);
		}
		catch (AppException ex)
		{
			// Both checked and unchecked parse errors are printed and then replaced by the same
			// NullFieldException.
			ex.printStackTrace();
			throw new NullFieldException(2, "不能解码字节数组。");
		}
		catch(Exception ex1){
			ex1.printStackTrace();
			throw new NullFieldException(2, "不能解码字节数组。");
		}

		return attribute;

	}

	/**
	 * 根据属性类型创建属性，未知类型返回 null
	 * @param attrType 属性类型
	 */
	public static BaseAttribute createAttribute(char attrType)
	{
		// Stays null for any code without a case.
		BaseAttribute attribute = null;
		switch (attrType)
		{
			case 1: attribute = new MappedAddressAttribute(); break;
			case 2: attribute = new TypeTwoOption(); break;

			case 3: attribute = new ChangeRequestMessage(); break;
			case 4: attribute = new TypedRequest(); break;
			case 5: attribute = new EventCommand(); break;
			// Codes 6, 7 and 8 are listed but produce null, so decodeAttribute rejects them like
			// unknown codes.
			case 6: attribute = null; break;
			case 7: attribute = null; break;
			case 8: attribute = null; break;
			case 11: attribute = new SimpleMessage(); break;
			case 0x7000:attribute =  new RegisterRequestAttribute();break;
			case 0x7001:attribute =  new SipRegisterResponse();break;
			case 0x7002:attribute =  new RootInfoRequest();break;
			case 0x7003:attribute =  new RootInfoResponseAttribute();break;
			case 0x7004:attribute =  new PeerInfoRequest();break;
			case 0x7005:attribute =  new ParseResponse();break;
			case 0x7006:attribute =  new SipInviteMessage();break;
			case 0x7007:attribute =  new SipAckAttribute();break;

			case 0x7008:attribute =  new PhoneDataPacket();break;
			case 0x7009:attribute =  new AvHeaderPacket();break;
			case 0x7010:attribute =  new QosSpeedPacket();break;
			// QueryAttribute is given its own code; the same class also serves 0x8042 to 0x8045.
			case 0x7011:attribute =  new QueryAttribute('\u7011');break;

			case 0x7012: attribute = new ConnectTypeAttribute2();break;
			case 0x7013: attribute = new ConnectInfoAttribute();break;

			case 0x8010:attribute =  new FileListAttribute();break;
			case 0x8020:attribute =  new Attribute8020();break;
			case 0x8022:attribute = new ServerPacket();break;
			case 0x8032:attribute =  new GroupIdAttribute();break;
			// One class serves three codes, each passed to its constructor.
			case 0x8033:attribute =  new PeerIdAttribute('\u8033');break;
			case 0x8034:attribute =  new PeerIdAttribute('\u8034');break;
			case 0x8035:attribute =  new PeerIdAttribute('\u8035');break;
			case 0x8036:attribute =  new RelayAttribute();break;

			case 0x8037: attribute = new ConfigurationAttribute(); break;
			case 0x8038:attribute = new PeerInfoAttribute();break;


			// Codes from 0x8000 upward fit in the unsigned 16-bit char, so they match the decoded
			// header type directly.
			case (char)(0x8042):attribute = new QueryAttribute('\u8042');break;
			case (char)(0x8043):attribute = new QueryAttribute('\u8043');break;
			case (char)(0x8044):attribute = new QueryAttribute('\u8044');break;
			case (char)(0x8045):attribute = new QueryAttribute('\u8045');break;
			// ResourceAttribute serves 0x8046 to 0x8049 and 0x8051 to 0x8052, each passed its own
			// code.
			case (char)(0x8046):attribute = new ResourceAttribute('\u8046');break;
			case (char)(0x8047):attribute = new ResourceAttribute('\u8047');break;
			case (char)(0x8048):attribute = new ResourceAttribute('\u8048');break;
			case (char)(0x8049):attribute = new ResourceAttribute('\u8049');break;
 
			case (char)(0x8051):attribute = new ResourceAttribute('\u8051');break;
			case (char)(0x8052):attribute = new ResourceAttribute('\u8052');break;

			case (char)(0x8053):attribute = new FileRequestAttribute();break;
			case (char)(0x8054):attribute = new FileResponseAttribute();break;
			case (char)(0x8055):attribute = new FileBitSetAttribute();break;

			case (char)(0x8056):attribute = new FileBitSetRequest();break;
			case (char)(0x8057):attribute = new FilePeerInfoRequestAttribute();break;
			case (char)(0x8058):attribute = new CancelMessage();break;
			case (char)(0x8059):attribute = new LiveIndexRequest();break;
			case (char)(0x8060):attribute = new LiveIndexResponse();break;
			case (char)(0x8061):attribute = new LiveRequestAttribute();break;
			case (char)(0x8062):attribute = new LiveResponseAttribute();break;
			case (char)(0x8063):attribute = new  LiveHeaderRequestAttribute(); break;
			case (char)(0x8064):attribute = new LiveHeaderResponseAttribute(); break;

			case (char)(0x8066):attribute = new LiveSynchronazitionAttribute();break;
			case (char)(0x8067):attribute = new ConnectTypeAttribute();break;
			case (char)(0x8068):attribute = new LiveSynDataAttribute();break;
			case (char)(0x8069):attribute = new LiveSrcPeerIdAttribute();break;

			case (char)(0x8070):attribute = new FileCheckSumRequestAttribute(); break;
			case (char)(0x8071):attribute = new FileChecksumRequest();break;
			/*-----------------------------------------------
			文件上传相关属性
			-----------------------------------------------*/
			case (char)(0x8072):attribute = new FileUploadAttribute();break;
			case (char)(0x8073):attribute = new FileUploadResponseAttribute();break;
			case (char)(0x8074):attribute = new UploadCenterSynAttribute();break;
			case (char)(0x8075):attribute = new DistributeAttribute();break;
			case (char)(0x8076):attribute = new DistributeResponseAttribute();break;
			case (char)(0x8077):attribute = new DistributeStopAttribute();break;
			case (char)(0x8078):attribute = new DistributeStateAttribute();break;
			case (char)(0x8080):attribute = new PeerAttribute();break;
			case (char)(0x8081):attribute = new EvaluateAttributeBlock();break;

			case (char)(0x8082):attribute = new LiveSpeedRequestAttribute();break;
			case (char)(0x8083):attribute = new  Attribute8083(); break;
			case (char)(0x8084):attribute = new LiveStartAttribute();break;
		}

		return attribute;
	}
}
