package unnamed;

import java.nio.ByteBuffer;

/**
 *
 * sns消息的解码器
 */
public final class SnsMessageCodec
{
	//--------------------------
    // Methods
    //--------------------------
    /**
     * 根据所给的消息类型创建不同的消息对象
     * 
     * @param attrType 消息类型
     * @return 创建完的消息，未知类型时为null
     */
    private static Message createAttribute(char attrType)
    {
        Message attribute = null;
        switch (attrType) {
            case '\u0001':
            case '\u0002':
                attribute = new CharWriter();
                break;
            case '\u0101':
            case '\u0102':
            case '\u0111':
            case '\u0112':
                attribute = new CharMsg();
                break;
            case '\u0200':
                attribute = new RelayRequestCommand();
                break;
            case '\u0201':
                attribute = new QueryRequest();
                break;
            case '\u0202':
                attribute = new QueryResponseAttribute();
                break;
            case '\u0203':
            	// 0x0203 按0x0302的消息处理
            	new PublishMessage();
            case '\u0302':
                attribute = new RequestPacket();
                break;
            case '\u0303':
                attribute = new FileRequestMessage();
                break;
            case '\u0304':
                attribute = new FileResponse();
                break;
            case '\u0305':
                attribute = new AckResponseMessage();
                break;
            case '\u0306':
                attribute = new PingRequest();
                break;
            case '\u0308':
                attribute = new SnsMessage0308();
                break;
            case '\u0309':
            	attribute =new RelayQueryResponse();
                break;
            case '\u0310':
                attribute = new SynchronizationLiveRequest();
                break;
            case '\u0311':
                attribute = new ConnectQueryRequest();
                break;
            case '\u0312':
                attribute = new ConnectQueryResponseMessage();
                break;
            case '\u0317':
                attribute = new RelayResponseMessage();
                break;
            case '\u0318':
                attribute = new SynchronizationLiveResponse();
                break;
            case '\u0319':
                attribute = new BindingLiveSyndataMessage();
                break;
            case '\u0320':
                attribute = new LiveFileResponse();
                break;
            case '\u0321':
                attribute = new LiveFileRequest();
                break;
            case '\u0327':
                attribute = new FileUploadRequest();
                break;
            case '\u0328':
                attribute = new FileUploadResponse();
                break;
            case '\u0329':
            	attribute = new UploadCenterDataBinding();
                break;
            case '\u0330':
                attribute = new UploadCenterRequest();
                break;
            case '\u0331':
                attribute = new SynUploadCenterResponse();
                break;
            case '\u0332':
                attribute = new FileUploadCenterResponse();
                break;
            case '\u0333':
                attribute = new DistributeRequestMessage();
                break;
            case '\u0334':
                attribute = new DistributeResponseMessage();
                break;
            case '\u0335':
                attribute = new DistributeStopMessage();
                break;
            case '\u0336':
                attribute = new DistributeStateResponse();
                break;
            case '\u0337':
                attribute = new SipRegisterRequest();
                break;
            case '\u0338':
                attribute = new BindingResponse();
                break;
            case '\u0339':
                attribute = new SipRootInfoRequest();
                break;
            case '\u0340':
                attribute = new SipRegisterResponse2();
                break;
            case '\u0341':
                attribute = new InviteBindingMessage();
                break;
            case '\u0342':
                attribute = new SipAckMessage();
                break;
            case '\u0343':
                attribute = new SipPeerInfoRequest();
                break;
            case '\u0344':
                attribute = new SipPeerInfoResponse();
                break;
            case '\u0345':
                attribute = new SipPhoneDataBinding();
                break;
            case '\u0346':
                attribute = new BindingSipPhoneHeader();
                break;
            case '\u0350':
                attribute = new BindingQosSpeed();
                break;
            case '\u0351':
                attribute = new SourceRequestMessage();
                break;
            case '\u0352':
                attribute = new SourceResponseMessage();
                break;
            case '\u0353':
                attribute = new NewInviteRequest();
                break;
            case '\u0354':
                attribute = new ConnectInfoMsg();
                break;
            case '\u0356':
                attribute = new InviteConnectRequest();
                break;
            case '\u0357':
                attribute = new LiveConnectAttribute();
                break;
            case '\u0358':
                attribute = new LiveSpeedPacket();
                break;
            case '\u0359':
                attribute = new LiveStartTask();
                break;
            case '\u0360':
                attribute = new LiveStopMessage();
                break;
            default:
            	//未知类型返回null
                break;
        }
        return attribute;
    }

    /**
     * 解码字节数组，是从ByteBuffer解码的。
     * 
     * @param bb           byte 字节数组
     * @return             消息对象
     * @throws NullFieldException 解析错误
     */
    public static Message decode(ByteBuffer bb)
        throws NullFieldException
    {
        int startPos = bb.position();
        int attrBeginPos = startPos;
        int attrEndPos = bb.limit();

        // 收到的字节数组不对时抛出异常
        if (bb.remaining() < 20) {
            throw new NullFieldException(2, "收到的字节数组不是有效的SNS消息");
        }

        char messageType = (char) (((bb.get() << 8) | (bb.get() & 0xFF)));
        Message message = createAttribute(messageType);
        // 消息类型不对时抛出异常
        if (message == null) {
            throw new NullFieldException(2, "收到的字节数组不是有效的SNS消息");
        }
        message.setMessageType(messageType);

        char attrLength = (char) (((bb.get() << 8) | (bb.get() & 0xFF)));

        // 消息的长度不对
        if (attrEndPos - attrBeginPos < attrLength) {
        	 throw new NullFieldException(2,
                               "byte[]不符合消息 " + bb.limit() + "  " + bb.position() +
                               "  " + 16 + "  " + (int) attrLength +
                               "  " + message + "");
        }
        // sns头中还有16字节的事务ID
        byte[] trasactionID = new byte[16];
        bb.get(trasactionID);
        message.setTransactionId(trasactionID);

        //attribute属性解码
        while (startPos + 20 + attrLength > bb.position()) { // the attributes follow the 20-byte header
            char attributeType = 0;
            char attributeLength = 0;

            // read the attribute's header
            if (bb.remaining() < 4) {
                throw new NullFieldException(2, "不能解码字节数组。");
            }
            attributeType = (char) ((bb.get() << 8) | (bb.get() & 0xFF));
            attributeLength = (char) ((bb.get() << 8) | (bb.get() & 0xFF));

            if (attributeLength > bb.remaining()) {
            	throw new NullFieldException(2,
                        "属性长度与所给的字节数组不匹配 (attributeType:" + (int) attributeType + "  attributeLength:" +
                        (int) attributeLength + ") " + bb.limit() + "  " + bb.position() + "");
            }
            
            BaseAttribute attribute = AttributeDecoder.createAttribute(attributeType);

            if (attribute == null) {
                throw new NullFieldException("不能创建attribute");
            }

            attribute.readFromBuffer(bb, attributeLength);
            //对Message的一个属性进行存储
            message.addAttribute(attribute);
        }
		// 类型为0x0320的消息补充三个属性
		if (message.getMessageType() == '\u0320') {
			message.addAttribute(StunMessageFactory.createFromString(LiveCommandType.VIEWER_COMMAND));
			message
					.addAttribute(StunMessageFactory
							.createWithDelimiter(
									((LiveSrcPeerIdAttribute) message
											.getAttribute('\u8069'))
											.getValue(),
									'\u8033'));
			message
					.addAttribute(StunMessageFactory
							.createWithDelimiter(
									ServerConfig.emptyValue,
									'\u8034'));

		}
		
		if (message.getAttribute('\u8032') != null
				&& message.getAttribute('\u8033') != null) {
			message
					.setGroupId(((GroupIdAttribute) message
							.getAttribute('\u8032')).getGroupId());
			message.setPeerId(((PeerIdAttribute) message
					.getAttribute('\u8033')).getPeerId());
		} else {
			throw new NullFieldException(2, "byte[]不符合消息");
		}
        return message;
    }
    
    /**
     * 解码字节数组
     * 
     * @param data         byte 字节数组
     * @return             消息对象
     * @throws NullFieldException 解析错误
     */
    public static Message decodeBytes(byte[] data, char start, char len)
        throws NullFieldException
    {
        // 收到的字节数组不对时抛出异常
        if (len < 20) {
        	throw new NullFieldException(2, "收到的字节数组不是有效的SNS消息");
        }
        char messageType = (char) (((data[0] << 8) | (data[1] & 0xFF)));
        Message message = createAttribute(messageType);
        // 消息类型不对时抛出异常
        if (message == null) {
        	throw new NullFieldException(2, "收到的字节数组不是有效的SNS消息");
        }
        message.setMessageType(messageType);
        char attrLength = (char) (((data[2] << 8) | (data[3] & 0xFF)));
        // 消息的长度不对
        if ((len - 4) - 16 < attrLength) {
        	throw new NullFieldException(2,
                              "byte[]不符合消息 " + len + "  " + '\u0004' +
                              "  " + 16 + "  " + (int) attrLength + "  " +
                              message + "");
        }
        byte[] trasactionID = new byte[16];
        System.arraycopy(data, 4, trasactionID, 0, 16);
        message.setTransactionId(trasactionID);

        // 读属性
        int dataEnd = Math.min((int) len, data.length);
        BaseAttribute attribute;
        for (char attrEnd = 20; (attrEnd - 20) < attrLength;
                attrEnd += attribute.getDataLength() + 4) 
        {
            if (attrEnd + 4 > dataEnd) {
                throw new NullFieldException(2, "不能解码字节数组。");
            }
            int attributeLength = ((data[attrEnd + 2] & 0xFF) << 8) | (data[attrEnd + 3] & 0xFF);
            if (attrEnd + 4 + attributeLength > dataEnd) {
                throw new NullFieldException(2,
                        "属性长度与所给的字节数组不匹配 (attributeLength:" + attributeLength + ") " +
                        dataEnd + "  " + (int) attrEnd + "");
            }
        	attribute = AttributeDecoder.decodeAttribute(data, attrEnd);
			try {
				message.addAttribute(attribute);
			} catch (AppException e) {
				e.printStackTrace();
			}
        }
		// 类型为0x0320的消息补充三个属性
		if (message.getMessageType() == '\u0320') {
			message.addAttribute(StunMessageFactory.createFromString(LiveCommandType.VIEWER_COMMAND));
			message.addAttribute(StunMessageFactory.createWithDelimiter(
					((LiveSrcPeerIdAttribute) message.getAttribute('\u8069'))
							.getValue(),
					'\u8033'));
			message.addAttribute(StunMessageFactory.createWithDelimiter(ServerConfig.emptyValue, '\u8034'));

		}
		if (message.getAttribute('\u8032') != null
				&& message.getAttribute('\u8033') != null) {
			message.setGroupId(((GroupIdAttribute) message
					.getAttribute('\u8032')).getGroupId());
			message.setPeerId(((PeerIdAttribute) message
					.getAttribute('\u8033')).getPeerId());
		} else {
			throw new NullFieldException(2, "byte[]不符合消息");
		}
        
        return message;
    }
}
