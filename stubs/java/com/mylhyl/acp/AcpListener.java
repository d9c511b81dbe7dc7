// Stands in for AndroidAcp's com.mylhyl.acp.AcpListener (the permission request's result).
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
