/*
 * Holds one waiting-list entry with the same shape as the appointment model, minus its
 * unavailability number and calendar id: keys to a provider, a customer and a service, string
 * date-times, notes, a hash and a state string. It is either built empty and filled by setters, or
 * built in one call by the 10-argument constructor. Every value is stored unchecked.
 */
package com.quadetec.rdvmedecinmulti.Models;

public class WaitingList {

    /**
     * The fields have package access, so other classes in this package can read and write them
     * directly, bypassing the accessors.
     */
    int id;
    String notes, start_datetime;
    int id_services;
    int id_user_customers;
    int id_users_providers;
    String book_datetime,end_datetime,hash, etat;

    public WaitingList() {
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getEtat() {
        return etat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_users_providers(int id_users_providers) {
        this.id_users_providers = id_users_providers;
    }

    public void setId_user_customers(int id_user_customers) {
        this.id_user_customers = id_user_customers;
    }

    public void setId_services(int id_services) {
        this.id_services = id_services;
    }
    public void setBook_datetime(String book_datetime) {
        this.book_datetime = book_datetime;
    }

    public void setStart_datetime(String start_datetime) {
        this.start_datetime = start_datetime;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getId() {
        return id;
    }

    public int getId_users_providers() {
        return id_users_providers;
    }

    public int getId_user_customers() {
        return id_user_customers;
    }

    public int getId_services() {
        return id_services;
    }

    public String getBook_datetime() {
        return book_datetime;
    }

    public String getStart_datetime() {
        return start_datetime;
    }

    public String getEnd_datetime() {
        return end_datetime;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * The parameters run id, then the book, start and end date-times, notes, hash, then the
     * provider, customer and service keys, then the state. The three int keys sit together, so
     * reordering them compiles silently. hash is assigned only here.
     */
    public WaitingList(int id, String book_datetime, String start_datetime, String end_datetime, String notes, String hash,  int id_users_providers, int id_user_customers, int id_services, String etat ) {
        this.id = id;
        this.notes = notes;
        this.start_datetime = start_datetime;
        this.id_services = id_services;
        this.id_user_customers = id_user_customers;
        this.id_users_providers = id_users_providers;
        this.book_datetime = book_datetime;
        this.end_datetime = end_datetime;
        this.hash = hash;
        this.etat = etat;
    }
}
