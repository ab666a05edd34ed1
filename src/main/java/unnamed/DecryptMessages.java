package unnamed;

public interface DecryptMessages{
    static final String NO_CONNECT_MESSAGE = AppConfig2.getMessage("com.iptv.decrypt.noconnect");
    /**
     * Initializing this constant runs initSigData, which looks up one message string when the
     * interface is initialized and discards it.
     */
    static final boolean sigDataInitialized = initSigData();
    static boolean initSigData(){
        AppConfig2.getMessage("com.iptv.decrypt.createsigdata");
        return true;
    }
}
