package com.pelvanix.zimmedaarnagrik.models;

/**
 * The drawer header: the user's name, phone, id and the app version. The image is not shown.
 */
public class ModelDrawerProfile {

    private String name;
    private String phone;
    private String userId;
    private String version;

    public ModelDrawerProfile(String image, String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public ModelDrawerProfile(String image, String name, String phone, String userId, String version) {
        this(image, name, phone);
        this.userId = userId;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }
}
