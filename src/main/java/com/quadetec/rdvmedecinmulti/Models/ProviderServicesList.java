/*
 * Pairs a user id with a service id, one link per instance. The only constructor needs both
 * values, and the setters may replace either one afterwards.
 */
package com.quadetec.rdvmedecinmulti.Models;

public class ProviderServicesList {
    int id_user;
    int id_service;

    public ProviderServicesList(int id_user,int id_service) {
        this.id_user=id_user;
        this.id_service=id_service;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public void setId_service(int id_service) {
        this.id_service = id_service;
    }

    public int getId_user() {
        return id_user;
    }

    public int getId_service() {
        return id_service;
    }
}
