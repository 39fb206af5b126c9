/*
 * Integer result codes: zero means success, minus one an internal exception, and positive values
 * name specific failures.
 */
package gardavex.room;

public class YSConstant {

    //0：操作成功  -1：内部异常  900：传入的角色是未授权角色  11:Http请求错误

    public static final int Err_Ok = 0;
    public static final int Err_Internal_Exception = -1;
    public static final int Err_Group_JoinRole = 900;
    public static final int Err_Http_Requset_Failed = 11;
    public static final int Err_NetWord_Hasproxy = 112;

}
