// Stands in for XXPermissions' old-API OnPermission (com.hjq.permissions): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** granted: the permissions held now; all: whether every requested one is held. */
    void hasPermission(List<String> granted, boolean all);

    /** denied: the permissions refused; quick: some were refused for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
