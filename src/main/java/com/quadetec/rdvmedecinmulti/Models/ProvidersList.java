/*
 * Carries one provider's profile: the same identity, contact, two-block address, notes and
 * photo-path fields as the customer model, plus a speciality string. It is filled either by the
 * 17-argument constructor or by setters after the no-argument constructor, and is read through
 * getters. No value is checked, so any String field may be null.
 */
package com.quadetec.rdvmedecinmulti.Models;

public class ProvidersList {
    private String first_name;
    private String last_name;
    /**
     * Because id is a primitive, it reads 0 on an instance from the no-argument constructor until
     * setId is called, while the String fields stay null.
     */
    private int id;
    private String phone;
    private String mobile;
    private String address1;
    private String address2;
    private String city1;
    private String city2;
    private String state1;
    private String state2;
    private String zipcode1;
    private String zipcode2;
    private String notes, photo_path, email, speciality;

    /**
     * Returns speciality as it was set, or null if neither the full constructor nor setSpeciality
     * supplied it.
     */
    public String getSpeciality() {
        return speciality;
    }

    /**
     * Two setters write first_name, this one and setName below. Both assign the same field, so
     * whichever is called later overwrites the earlier value.
     */
    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    /**
     * The argument order is id, first and last name, email, mobile, phone, then each address block
     * in address-city-state-zipcode order, then notes, photo path and speciality. Only id is not a
     * String, so a shifted argument still compiles.
     */
    public ProvidersList(int id,String first_name, String last_name,String email,  String mobile, String phone, String address1, String city1, String state1, String zipcode1, String address2, String city2, String state2, String zipcode2, String notes, String photo_path, String speciality) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.id = id;
        this.phone = phone;
        this.mobile = mobile;
        this.address1 = address1;
        this.address2 = address2;
        this.city1 = city1;
        this.city2 = city2;
        this.state1 = state1;
        this.state2 = state2;
        this.zipcode1 = zipcode1;
        this.zipcode2 = zipcode2;
        this.notes = notes;
        this.photo_path = photo_path;
        this.email = email;
        this.speciality = speciality;
    }

    public ProvidersList()  {
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes first_name, the same field that setFirst_name writes.
     */
    public void setName(String name) {
        this.first_name = name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress1(String adress1) {
        this.address1 = adress1;
    }

    public void setAddress2(String adress2) {
        this.address2 = adress2;
    }

    public void setCity1(String city1) {
        this.city1 = city1;
    }

    public void setCity2(String city2) {
        this.city2 = city2;
    }

    public void setState1(String state1) {
        this.state1 = state1;
    }

    public void setState2(String stat2) {
        this.state2 = stat2;
    }

    public void setZipcode1(String zipcode1) {
        this.zipcode1 = zipcode1;
    }

    public void setZipcode2(String zipcode2) {
        this.zipcode2 = zipcode2;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getState2() {
        return state2;
    }

    public String getZipcode1() {
        return zipcode1;
    }

    public String getZipcode2() {
        return zipcode2;
    }

    public String getNotes() {
        return notes;
    }

    public String getCity2() {
        return city2;
    }

    public String getState1() {
        return state1;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity1() {
        return city1;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns the stored path text unchanged; nothing here checks that the path exists.
     */
    public String getPhoto_path() {
        return photo_path;
    }
}
