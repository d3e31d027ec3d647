/*
 * Holds only the service card level name, readable through a single getter.
 */
package com.valnetix.guotaiyayi.mybeans;

import java.io.Serializable;

/**
 * 服务卡等级
 */
public class HealthDetailLevBean implements Serializable {
    private String LevelName;

    public String getLevelName() {
        return LevelName;
    }
}
