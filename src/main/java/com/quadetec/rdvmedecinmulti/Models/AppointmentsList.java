/*
 * Holds one appointment record as plain mutable fields: integer keys that tie it to a provider, a
 * customer and a service, date-times kept as raw strings, notes, a hash and a state string. An
 * instance is either built empty and filled through the setters, or built in one step by the full
 * constructor. Neither path checks, parses or converts any value, so nulls and malformed date text
 * pass through unchanged.
 */
package com.quadetec.rdvmedecinmulti.Models;

public class AppointmentsList {

    /**
     * The fields have package access, so other classes in this package can read and write them
     * directly without going through the accessors.
     */
    int id;
    int is_unavailable;
    String notes, start_datetime;
    int id_services;
    int id_user_customers;
    int id_users_providers;
    /**
     * The date-time fields stay strings, so any ordering or comparison of them depends on the text
     * format the caller supplies.
     */
    String id_google_calendar,book_datetime,end_datetime,hash, etat;

    public AppointmentsList() {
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

    public void setIs_unavailable(int is_unavailable) {
        this.is_unavailable = is_unavailable;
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

    public void setId_google_calendar(String id_google_calendar) {
        this.id_google_calendar = id_google_calendar;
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

    public int getIs_unavailable() {
        return is_unavailable;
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

    public String getId_google_calendar() {
        return id_google_calendar;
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
     * The parameters follow a different order from the field declarations. Several neighbouring
     * parameters share a type, so swapping id_users_providers and id_user_customers, for example,
     * still compiles and stores the wrong keys. hash is assigned only here.
     */
    public AppointmentsList(int id, String book_datetime, String start_datetime, String end_datetime, String notes, String hash, int is_unavailable, int id_users_providers, int id_user_customers, int id_services, String id_google_calendar, String etat) {
        this.id = id;
        this.is_unavailable = is_unavailable;
        this.notes = notes;
        this.start_datetime = start_datetime;
        this.id_services = id_services;
        this.id_user_customers = id_user_customers;
        this.id_users_providers = id_users_providers;
        this.id_google_calendar = id_google_calendar;
        this.book_datetime = book_datetime;
        this.end_datetime = end_datetime;
        this.hash = hash;
        this.etat = etat;
    }
}
