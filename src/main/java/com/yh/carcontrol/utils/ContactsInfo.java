/*
 * Serializable contact record holding a name and a phone number, both empty by default, plus ID
 * and status fields.
 */
package com.yh.carcontrol.utils;

import java.io.Serializable;

public class ContactsInfo  implements Serializable
{
    private static final long serialVersionUID = 2l;
    public String contactsName = "";
    public String contactsPhone = "";
    public int id;
    public int userId;
    public int isOwner;
    public boolean isOnline;
}
