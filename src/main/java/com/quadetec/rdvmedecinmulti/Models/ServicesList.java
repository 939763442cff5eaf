/*
 * Describes one service: its id, category id, duration and price as ints, plus a name, currency
 * text, description and photo path. Instances come either from the 8-argument constructor or from
 * setters after the empty constructor, and no value is checked.
 */
package com.quadetec.rdvmedecinmulti.Models;

public class ServicesList {
    int id;
    int id_service_categorie;
    int duration;
    /**
     * Price is an int, so only whole amounts fit. The units of duration and price are not fixed
     * here and come from whatever code sets them.
     */
    int price;
    String name, curency, description;

    String photo_path;

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_service_categorie(int id_service_categorie) {
        this.id_service_categorie = id_service_categorie;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurency(String curency) {
        this.curency = curency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getId_service_categorie() {
        return id_service_categorie;
    }

    public int getDuration() {
        return duration;
    }

    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getCurency() {
        return curency;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The argument order (id, name, duration, price, currency, description, category id, photo
     * path) differs from the field order. Duration and price are adjacent ints, so swapping them
     * still compiles.
     */
    public ServicesList(int id, String name, int duration, int price, String curency, String description, int id_service_categorie, String photo_path) {
        this.id = id;
        this.id_service_categorie = id_service_categorie;
        this.duration = duration;
        this.price = price;
        this.name = name;
        this.curency = curency;
        this.description = description;
        this.photo_path = photo_path;
    }

    public ServicesList() {
    }
}
