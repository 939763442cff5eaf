package com.quadetec.rdvmedecinmulti.Models;

/**
 * Holds one settings row (id, name, value) as LoadSettingsApi reads it. Values are kept as the
 * server sends them, flags included ("1" or "0").
 */
public class SettingsList {
    int id;
    String name, value;

    public SettingsList(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
