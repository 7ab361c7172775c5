/*
 * Serializable holder for a contact's nickname, address, country and phone. The fields are public,
 * so the setters are one way to write them but not the only one. No serialVersionUID is declared,
 * so the runtime computes one from the class shape.
 */
package org.symebex.android.model;

import java.io.Serializable;

public final class ContactInfo
    implements Serializable
{
    public String  nickname;
    public String address;
    public String country;
    public String phone;

    public ContactInfo()
    {
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }
}
