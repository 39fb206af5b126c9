/*
 * Builds API endpoint URLs from a scheme, host and port held in a lazily created shared instance.
 * The constants name the room and logging endpoint paths appended to the base. destroy resets the
 * fields to their defaults and drops the shared reference.
 */
package gardavex.room;

public class YSUrl {
	private static YSUrl instance=null;
    public  String HTTP = "https://";
    public  String _host="api.roomservice.example";
    public  int _port = 443;
    public  String _configRoomUri = null;

    public final String WEBFUNC_CHECHROOM = "/ClientAPI/checkroom";
    public final String WEBFUNC_GETFILELIST = "/ClientAPI/getroomfile";
    public final String WEBFUNC_GETSERVERAREA	= "/ClientAPI/getserverarea";
    public final String WEBFUNC_GETROOMUSERNUM	= "/ClientAPI/getroomusernum";
    public final String WEBFUNC_GETROOMUSERS = "/ClientAPI/getroomusers";
    public final String WEBFUNC_ANALYSISLOG = "/LogData/androidlog";
    public final String WEBFUNC_NETWORK = "/LogData/networkequipment";
    public final String WEBFUNC_EQUIPMENT = "/LogData/equipment";
    public final String WEBFUNC_NETWORKQUIPMENTCOUNT = "/LogData/networkequipmentcount";

    public YSUrl() {

    }
    public static YSUrl getInstance() {
    	if(instance==null){
    		synchronized (YSUrl.class) {
				if(instance==null){
					instance = new YSUrl();
				}
			}
    	}
        return instance;
    }
    
    /**
     * Lasts only until getUrl runs with port 80 or 443, which overwrites the scheme.
     */
    public void setHTTP(Boolean boolean1) {
        if(boolean1){
            HTTP = "https://";
        }else{
            HTTP = "http://";
        }
    }


    public String getUrl(String function){
        if (_port == 80){
            HTTP = "http://";
        }else if(_port ==443){
            HTTP = "https://";
        }
        return HTTP + _host + ":" + _port + function;
    }


    /**
     * Restores the defaults and drops the static reference, so the next getInstance builds a new
     * object. Holders of the old reference, such as YSRoomInterfaceImpl's ysUrl field, keep the
     * reset old one.
     */
    public void destroy(){
        HTTP = "https://";
        _host="api.roomservice.example";
        _port = 443;
        _configRoomUri = null;

        if(null != instance){
            instance = null;
        }
    }



}
