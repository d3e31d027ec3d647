/*
 * Forms a tree of service content: each node has a level, price, id and text, its children in
 * child, plus isSelect and selNumber; ServClass starts at 2.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;
import java.util.List;

public class ServiceContentBean implements Serializable {
    public int pid;
    public int hsc_level;
    public int ServClass = 2;
    public double price;
    public int hsc_id;
    public String hsc_serv_content;
    public List<ServiceContentBean> child;
    public boolean isSelect;
    public int selNumber;
}
