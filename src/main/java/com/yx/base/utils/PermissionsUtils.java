/*
 * Turns a list of Android permission names into one display string by mapping each known
 * permission to a text from the app's string resources, read through the application context.
 * Repeated texts are dropped and the rest are joined with '、' in the order they were first seen.
 */
package com.yx.base.utils;

import android.Manifest;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yx.base.BaseApplication;
import com.yx.base.R;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionsUtils {
    /**
     * permissionList must not be null. Null or empty entries and permissions not listed below are
     * skipped. An empty list or no known permission gives "".
     */
    public static String getPermissionDes(@NonNull List<String> permissionList){
        // LinkedHashSet keeps first-seen order and drops duplicates, so a permission listed twice
        // yields its text once.
        Set<String> permissionCnStr = new LinkedHashSet<>();
        for (int i = 0; i < permissionList.size(); i++) {
            if(!TextUtils.isEmpty(permissionList.get(i))){
                // This test sits outside the else-if chain below. A name can equal only one
                // constant, so a READ_PHONE_STATE entry still adds exactly one text.
                if(permissionList.get(i).equals(Manifest.permission.READ_PHONE_STATE)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.read_phone_state));
                }
                if(permissionList.get(i).equals(Manifest.permission.SEND_SMS)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.send_sms));
                }else if(permissionList.get(i).equals(Manifest.permission.READ_SMS)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.read_sms));
                }else if(permissionList.get(i).equals(Manifest.permission.RECORD_AUDIO)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.record_audio));
                }else if(permissionList.get(i).equals(Manifest.permission.MODIFY_AUDIO_SETTINGS)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.modify_audio_settings));
                }else if(permissionList.get(i).equals(Manifest.permission.CAMERA)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.camera));
                }else if(permissionList.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.write_external_storage));
                }else if(permissionList.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.read_external_storage));
                }else if(permissionList.get(i).equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.access_coarse_location));
                }else if(permissionList.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.access_fine_location));
                }else if(Manifest.permission.CHANGE_CONFIGURATION.equals(permissionList.get(i))){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.change_configuration));
                }else if(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS.equals(permissionList.get(i))){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.mount_unmount_filesystems));
                }else if(Manifest.permission.INSTALL_PACKAGES.equals(permissionList.get(i))){
                    permissionCnStr.add(BaseApplication.getContext().getString(R.string.install_packages));
                }
            }
        }
        // The set is non-empty here, so the builder gets at least one separator, which makes the
        // trim below valid.
        if(!permissionCnStr.isEmpty()){
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = permissionCnStr.iterator();
            while (iterator.hasNext()){
                builder.append(iterator.next()).append('、');
            }
            // Cuts the trailing separator. For example, [RECORD_AUDIO, CAMERA, RECORD_AUDIO] gives
            // "<record_audio text>、<camera text>".
            return builder.substring(0, builder.length() - 1);
        }else{
            return "";
        }
    }
}
