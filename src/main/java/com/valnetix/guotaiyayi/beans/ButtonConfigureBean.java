/*
 * Serializable holder for one configured button; its Type code picks the screen to open, and it
 * also carries a name, subtitle, two image paths and an optional link.
 */
package com.valnetix.guotaiyayi.beans;

import java.io.Serializable;

/**
 * 健康知识馆，按钮配置信息
 */
public class ButtonConfigureBean implements Serializable{
    public int Type;//Type为1时，跳转到健康筛查界面;Type为2时，LinkUrl不为空，跳转到Weborder界面；Type为3时，Linkurl为空，跳转到在线预约；Type为4或6时，LinkUrl不为空，直接用Weborder打开LinkUrl;Type为5时Linkurl不为空，跳转到下单WeborderN；
    public String Name;//按钮名称
    public String SubName;//副标题
    public String PhotoPath;//图片1
    public String PhotoPathNew;//图片2
    public String LinkUrl;
}
