// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the options of a login screen.
package com.baidu.sapi2.dto;

public class WebLoginDTO {
    public String loginType;
    public boolean finishActivityAfterSuc;
}
