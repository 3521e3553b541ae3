/*
 * Response wrapper whose data is a list of contact beans; it has no setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.ContactBean;

import java.util.List;

public class ContactModel extends BaseMode {
    private List<ContactBean> data;

    public List<ContactBean> getData() {
        return data;
    }
}
