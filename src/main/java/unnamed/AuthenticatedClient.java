/*
 * Logs a node into the peer network and wires up its services. The constructor builds the shared
 * SessionContext and the components that take it. connect() then tries a port mapping, loads or
 * creates the account's serialized settings under configure/<account>/, and decrypts the stored
 * private key with the password. It then registers the handlers on dispatcher2, describes the
 * local peer, and starts the sockets and the STUNT start thread. setSessionInfo() runs afterwards
 * with the peer record and starts publishing, uploads and the keep-in-touch thread, so connect()
 * must have succeeded first.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import javax.crypto.EncryptedPrivateKeyInfo;

public final class AuthenticatedClient {
  private static String ACCOUNT_ID = "166C3AC8773A479AB669E4081BE6FE1002";
  /**
   * Keys of configTable: PEER_KEY maps to a nested Hashtable holding ID_KEY, CERT_KEY and
   * PRIVATE_KEY_KEY, while lastIspKey and cityKey are read from the top level.
   */
  private static String PEER_KEY = "peer"; // 节点保存服务器数据
  protected static String whoisKey = "whois"; // 节点地理信息
  protected static String lastIspKey = "lastisp"; // 上次登录ISP	
  protected static String cityKey = "CITY"; // 城市信息	
  private static String ID_KEY = "id"; // 节点ID	
  private static String CERT_KEY = "cert"; // 节点证书	
  private static String PRIVATE_KEY_KEY = "privatekey"; // 私钥
	  
  private SessionContext context = null;
  private PeerRequestHandler peerRequestHandler;
  private AddressChecker addressChecker;
  private MessageDispatcher messageDispatcher;
  private PeerManager peerManager;
  private P2pNetworkManager p2pNetworkManager = null;
  private PeerConnector peerConnector = null;
  private MulticastPeer multicastPeer = null;
  private ShareStore shareStore;
  private MessageRouter messageRouter;
  private PeerRouter peerRouter;
  private TransportHandler transportHandler;
  /**
   * Replaced by the table read from the account's .dat file in connect(). If that file is missing,
   * unreadable or rejected by insideConfigure, it stays this empty table and the node is set up as
   * new.
   */
  private Hashtable configTable = new Hashtable(); // 保存配置信息 
  private MessageDispatcher2 dispatcher2;
  private String account = null; // 用户名
  private String password = null; // 用户口令
	  
  private HandlerState handlerState = null;

  private String certString = null; // 源证书
  private String privateKeyString = null; // 源私钥
  private PeerInfo localPeer;
  private StunStartThread startThread;
  private PlayerLauncher launcher;

  /**
   * Constructor
   *
   * @param account String 用户名
   * @param password String 口令
   * @param launcher PlayerLauncher
   */
  public AuthenticatedClient(String account, String password,
		      PlayerLauncher launcher) {
	super();
	this.account = account;
	this.password = password;
	this.launcher = launcher;
	  
	context = new SessionContext();
	peerRequestHandler = new PeerRequestHandler(context);
	messageRouter = new MessageRouter(context);
	messageDispatcher = new MessageDispatcher(context);
	new ParamDownloader().start(); // the peer lists wait up to a minute for its param1.dat (SaveThread)
	peerManager = new PeerManager(context);
	addressChecker = new AddressChecker(context);
	context.setConfig(peerManager);
	peerRouter = new PeerRouter(context);
	transportHandler = new TransportHandler(context);
  }

  /**
   * None of the managers below the decryption step is created or started until the private key
   * decrypts. A wrong password gives a CODE_WARN ErrorCodeException.
   */
  public final void connect() throws IOException, ErrorCodeException, AppException {
	// 考察自己:有公网IP，则不进行mapping
	String noexplore = ServerConfig.serverProperties.getProperty(ServerConfig.noExploreKey);
	boolean isPublicIP = (noexplore != null && noexplore.equalsIgnoreCase("true")) ? true : false;
	if (!isPublicIP) {
       String portStr = ServerConfig.serverProperties.getProperty(ServerConfig.tcpPortKey);
       // The wanted port comes from the TCP port property or defaultTcpPort. A non-numeric
       // property value throws NumberFormatException out of connect().
       int wantedTcpPort = (portStr != null) ? Integer.parseInt(portStr) : ServerConfig. defaultTcpPort;
	   int[] endPoint = null;
	   try {
	     endPoint = PortMapper.mapPort(wantedTcpPort);
	 } catch (Exception e) {
	   // Any mapping failure becomes a one-element array whose first entry is not 1. The success
	   // branch below is then skipped and never reads index 1.
	   endPoint = new int[] {5};
	 }
	   // 映射成功
	   if (endPoint[0] != 0
	       && endPoint[0] == 1) {
	     // Only a first entry of 1 counts as success, and the mapped port in entry 1 then replaces
	     // ServerConfig.tcpPort.
	     ServerConfig.initFlag = true;
	     ServerConfig.tcpPort = endPoint[1]; // 记录映射成功的端口
	   }
	}
	// 读取配置文件
	try {
	  // insideConfigure throws IOException for an account name whose path resolves outside
	  // configure/. The catch below swallows that like a missing file, leaving configTable empty.
	  File file = insideConfigure(new File("configure/" + account + "/" + account + ".dat"));
	  FileInputStream fin = new FileInputStream(file);
	  try {
	    ObjectInputStream in = new ObjectInputStream(fin);
	    Object obj = in.readObject();
	    if (obj != null) {
	      configTable = (Hashtable) obj;
	    }
	    in.close();
	  } finally {
	    fin.close();
	  }
	} catch (ClassNotFoundException ex2) {
	  // 不处理 ;
	} catch (IOException ex2) {
	  // 不处理;
	}
	dispatcher2 = ServerConfig.createSource(ACCOUNT_ID);
	String nid = null;
	// A stored node id is reused only when a non-empty table holds a peer table. Otherwise the
	// HandlerState is built without an id, and new credentials are created and written at once.
	if (configTable != null && configTable.size() != 0&& configTable.get(PEER_KEY) != null) {
      Hashtable obj = (Hashtable) configTable.get(PEER_KEY);
      if (obj != null ) {
	    nid = (String) obj.get(ID_KEY).toString();
      }
	}
	if (nid != null) {
      handlerState = new HandlerState(dispatcher2.getContext(), nid);			
	}	
	else {
      handlerState = new HandlerState(dispatcher2.getContext());
      loadCredentials();
      saveCredentials();
	}
	ServerConfig.emptyValue = handlerState.getId();
	if (certString == null || privateKeyString == null) {
      Hashtable peerTable = null;
	  if ((peerTable = (Hashtable) configTable.get(PEER_KEY)) == null) {
	    throw new ErrorCodeException(0, "不能认证,无证书和私钥");
	  } else {
	    certString = (String) peerTable.get(CERT_KEY);
	    privateKeyString = (String) peerTable.get(PRIVATE_KEY_KEY);
	  }
	}
	if (certString == null || privateKeyString == null) {
	  throw new ErrorCodeException(0, "不能认证,无证书和私钥");
	} else {
	  CertKeyHolder holder = new CertKeyHolder(certString, privateKeyString);
	  char[] pass = password.toCharArray();
	  X509Certificate realCert = holder.getSeedCertificate();
	  EncryptedPrivateKeyInfo privateKeyInfo = holder.getEncryptedPrivateKey();
	  // Decryption uses the algorithm name of the certificate's public key. Because
	  // loadCredentials() encrypted the key with the password, a null result is taken as a wrong
	  // user name or password.
	  PrivateKey realPrivateKey = CertificateUtil.decryptPrivateKey(pass,
	      realCert.getPublicKey().getAlgorithm(), privateKeyInfo);
	  
	  boolean succ = !(realPrivateKey == null);
	   if (!succ) {
  	    throw new ErrorCodeException(ErrorCodeException.CODE_WARN,
	      "用户名或密码错");
	   } else {
		  // The session must be set on dispatcher2 before registerListeners, because that method
		  // copies dispatcher2's session onto the dispatcher it registers into.
		  dispatcher2.setSession(handlerState);
		  context.setHandler(this.dispatcher2);
		  this.registerListeners(this.dispatcher2);
		  shareStore = new ShareStore(this.context, insideConfigure(new File("configure/" + account)));
		  this.context.setCallback(shareStore);
		  // 进入工作阶段:建立各种socket
		  p2pNetworkManager = new P2pNetworkManager(this.context);
		  // peerConnector receives the stored ISP and city as they are, possibly null. Only
		  // localPeer gets the WhoisInfo defaults below.
		  peerConnector = new PeerConnector(this.context, getLastIsp(), getCity());
		  // 没有记录时使用默认值
		  String isp = getLastIsp();
		  isp = (isp != null) ? isp : WhoisInfo.DEFAULT_OWNER;
		  String city = getCity();
		  city = (city != null) ? city : WhoisInfo.DEFAULT_CONTACT;
		  localPeer = new PeerInfo();
		  localPeer.setName(account);
		  localPeer.setPeerId(handlerState.getId());
		  localPeer.setNetType(NodeType.PEER);
		  localPeer.setInetNum(-1L);
		  localPeer.setCity(city);
		  localPeer.setIsp(isp);
		  localPeer.setPublicUdpAddress(p2pNetworkManager.getLocalAddress());
		  localPeer.setPrivateUdpAddress(p2pNetworkManager.getLocalAddress());
		  localPeer.setPublicTcpAddress(peerConnector.getRemoteEndpoint());
		  localPeer.setPrivateTcpAddress(peerConnector.getLocalEndpoint());

		  // Each role flag is set only when its property is "true", ignoring case. An absent or
		  // different value leaves the PeerInfo default.
		  if (ServerConfig.serverProperties.getProperty(ServerConfig.isRelayKey) != null
			   && ServerConfig.serverProperties.getProperty(ServerConfig.isRelayKey).equalsIgnoreCase("true")) {
			  localPeer.setRelay(true);
		  }
		  if (ServerConfig.serverProperties.getProperty(ServerConfig.isRecKey) != null
			  && ServerConfig.serverProperties.getProperty(ServerConfig.isRecKey).equalsIgnoreCase("true")) {
			  localPeer.setSourceCenter(true);
		  }
		  if (ServerConfig.serverProperties.getProperty(ServerConfig.stunServerKey) != null
			  && ServerConfig.serverProperties.getProperty(ServerConfig.stunServerKey).equalsIgnoreCase("true")) {
			  localPeer.setStun(true);
		  }
		  if (ServerConfig.serverProperties.getProperty(ServerConfig.stuntServerKey) != null
			  && ServerConfig.serverProperties.getProperty(ServerConfig.stuntServerKey).equalsIgnoreCase("true")) {
			  localPeer.setStunt(true);
		  }

		  if (ServerConfig.serverProperties.getProperty(ServerConfig.sipServerKey) != null
			  && ServerConfig.serverProperties.getProperty(ServerConfig.sipServerKey).equalsIgnoreCase("true")) {
			  localPeer.setSip(true);
		  }
		  // localPeer is stored on the context before the sockets start, so the channels and
		  // handlers started next can read it.
		  context.setRequest(localPeer);

		  p2pNetworkManager.start();
		  peerConnector.start();								
		  this.context.setPrimaryChannel(peerConnector);
		  this.context.setSecondaryChannel(p2pNetworkManager);				
		  peerRequestHandler.setSocket(p2pNetworkManager.getLocalAddress());
		  context.initTransport();
		  // 激活节点
		  messageRouter.start2();
	      //STUNT启动时候尝试邀请接入
		  startThread = new StunStartThread(configTable, peerConnector.getHostIp(),localPeer, peerManager.getOnlinePeers(),
				peerRequestHandler, p2pNetworkManager.getLocalAddress().getPort(), dispatcher2, this);
		  startThread.start();
	   }
	}	
	
  }
    
  //创建证书和私钥
  private void loadCredentials() throws ErrorCodeException {

		// Creates a key pair and certificate for the account and stores the private key encrypted
		// with the password. A SecurityException becomes an ErrorCodeException.
		CertKeyHolder holder = new CertKeyHolder();
		CertificateKeyPair pair = null;
		try {
			pair = CertificateUtil.createKeyAndCertificate(this.account);
		} catch (SecurityException ex1) {
			throw new ErrorCodeException("不能创建点的安全环境。");
		}
		if (pair != null) {
			holder.setCertificate(pair.certificate);

			char[] pass = this.password.toCharArray();
			holder.setEncryptedPrivateKey(pair.privateKey, pass);
			// The password copy is cleared right after encryption so it does not stay in this
			// array.
			for (int i = pass.length - 1; i >= 0; i--) {
				pass[i] = 0;
			}
		}
		certString = holder.getSeedCertificateString();
		privateKeyString = holder.getPrivateKeyString();
	}

	/**
	 * Writes id, certificate and encrypted key into the peer table, keeping its other entries. It
	 * then serializes the whole configTable to configure/<account>/<account>.dat. Write errors and
	 * path rejection are ignored, so the node still runs without a saved file.
	 */
	private void saveCredentials() {
		Hashtable peerTable = null;
		if ((peerTable = (Hashtable) configTable.get(PEER_KEY)) == null) {
			peerTable = new Hashtable();
		}
		peerTable.put(ID_KEY, handlerState.getId());
		peerTable.put(CERT_KEY, certString);
		peerTable.put(PRIVATE_KEY_KEY, privateKeyString);
		configTable.put(PEER_KEY, peerTable);
		try {
			File file = insideConfigure(new File("configure/" + account + "/" + account + ".dat"));
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(configTable);
			out.close();
		} catch (IOException ex) {
			// 不处理。 ;
		}
	}

  /**
   * 注册各应用
   *
   * @param dispatcher MessageDispatcher2
   */
  public final void registerListeners(MessageDispatcher2 dispatcher) {
    // 登录成功后再加入其他应用
    dispatcher.register(context);
    dispatcher.register(peerRequestHandler);
    dispatcher.register(messageDispatcher);
    dispatcher.register(peerManager);
    dispatcher.register(addressChecker);
    dispatcher.register(peerRouter);
    dispatcher.register(transportHandler);
    dispatcher.register(messageRouter);
    dispatcher.register(new ChatHandler(context));
    dispatcher.register(new RelayService(context));
    // Copies dispatcher2's session onto the given dispatcher. connect() passes dispatcher2 itself,
    // so there the same session is reassigned.
    dispatcher.setSession(this.dispatcher2.getSession());
  }

  /**
   * 设置自己及有关信息
   *
   * @param peerInfo PeerInfo
   */
  public final void setSessionInfo(PeerInfo peerInfo) {
    this.localPeer = peerInfo;
    
     
    // 联系ip映射的地址
    boolean isRelayed = peerConnector.isRelayed();
    // Applies only when the TCP link is relayed and the public UDP host is not a private address.
    // The public TCP address then becomes that public host with the remote endpoint's TCP port,
    // e.g. public UDP host H and remote TCP port 4000 give H:4000.
    if (isRelayed && !ServerConfig.isPrivateAddress(peerInfo.getPublicUdpAddress().getHostAddress2())) {
      char tcpPort = peerConnector.getRemoteEndpoint().getPort();
      HostEndpoint tcpEndpoint = new HostEndpoint(peerInfo.getPublicUdpAddress().
          getSocketAddress().getAddress(), tcpPort);
      localPeer.setPublicTcpAddress(tcpEndpoint);
    }
    context.setRequest(localPeer);
    messageDispatcher.send(localPeer);
    peerRouter.resetRoutes(); // the root peer loads root.txt; a name server asks it for the table

    saveCredentials();  
    
    // The SNS address is set to the local UDP host only when no system property already gives it.
    String snsIp = System.getProperty(ServerConfig.snsIpKey);
    if (snsIp == null) {
    	System.setProperty(ServerConfig.snsIpKey,
    			p2pNetworkManager.getLocalAddress().getHostAddress2());
    }

    multicastPeer = new MulticastPeer(context);
    context.setFallback(multicastPeer);

    // 启动发布
    FileCache2.getInstance().startPublish();
    // 上传服务器与上传中心的角色
    UploadManager.getInstance().init(this.dispatcher2);
    if (ServerConfig.asServer) MediaScanner.getInstance(); // its PollThread runs the scan at scantime
    this.dispatcher2.register(ClientController.getInstance());
    // 接收内容分发
    this.dispatcher2.register(new DistributeListener(this.dispatcher2));
    // 与服务器保持联系
    new KeepInTouchThread(peerManager).start();
  }
  
  /**
   * Both paths are resolved canonically, so ".." segments and links are followed before the prefix
   * test. Any file not under configure/ throws IOException.
   */
  private static File insideConfigure(File file) throws IOException {
    String base = new File("configure").getCanonicalPath() + File.separator;
    if (!file.getCanonicalPath().startsWith(base)) {
      throw new IOException("invalid account path: " + file.getPath());
    }
    return file;
  }

  private String getLastIsp() {
	 String  isp = (String) configTable.get(lastIspKey);
    return isp;
  }
  private String getCity() {
		 String  city = (String) configTable.get(cityKey);
	    return city;
}

  /** The node's message dispatcher, set by connect(). */
  final MessageDispatcher2 getDispatcher() {
    return dispatcher2;
  }
}
