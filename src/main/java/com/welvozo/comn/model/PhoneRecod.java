/*
 * Stores a single phone string per row of the ActiveAndroid table "PhoneRecod"; the class declares
 * no accessors for it.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PhoneRecod")
public class PhoneRecod extends Model {
    @Column(name = "phone")
    private String phone;

}
