/*
 * Describes one storage entry: a local folder, a storage root carrying the card/section flag, or a
 * remote location with host, port, user and password. It can be built from a path, a LocalFile, a
 * java.io.File or a saved JSONObject. toJson writes path, name and the remote fields back out, and
 * toFile turns the entry into a CloudFile when remote and a LocalFile otherwise. Icon, order and
 * the card flag are not in the JSON, so a restored entry keeps the default folder icon and takes
 * its flag from the constructor argument.
 */
package com.rentenix.filemanager.models;

import com.rentenix.filemanager.models.files.CloudCredentials;
import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import org.json.JSONObject;

public final class StorageLocation {
    private String name;
    private String path;
    private int icon;
    private boolean sdCard;
    private long order;
    /**
     * Only the JSON constructor sets this; every other constructor leaves it false, so toFile
     * gives them a LocalFile.
     */
    private boolean remote;
    private String host;
    private String user;
    private String password;
    private int port;

    public StorageLocation(String path, String name, int order, int icon) {
        this(path, name, order, icon, false);
    }

    public StorageLocation(LocalFile localFile, int order) {
        this(localFile, order, false);
    }

    public StorageLocation(String path, String name, int order, int icon, boolean sdCard) {
        // The default icon and false flag are written first and then overwritten by the arguments,
        // so the defaults survive only in constructors that do not take them.
        this.icon = R.drawable.ic_folder_light;
        this.sdCard = false;
        this.path = path;
        this.name = name;
        this.order = (long) order;
        this.icon = icon;
        this.sdCard = sdCard;
    }

    public StorageLocation(LocalFile localFile, int order, boolean sdCard) {
        this.icon = R.drawable.ic_folder_light;
        this.sdCard = false;
        this.path = localFile.getPath();
        this.name = localFile.getName();
        this.order = (long) order;
        this.sdCard = sdCard;
    }

    public StorageLocation(File file) {
        this.icon = R.drawable.ic_folder_light;
        this.sdCard = false;
        this.path = file.getPath();
        // The name is the last path segment, e.g. "/storage/emulated/0/Download" gives "Download";
        // order stays 0, the flag false and the entry local.
        this.name = new java.io.File(this.path).getName();
    }

    public StorageLocation(java.io.File file, String name, int order) {
        this(file.getAbsolutePath(), name, order, R.drawable.ic_sd_card, true);
    }

    /**
     * Same absolute path and card icon as the three-argument java.io.File constructor, but with
     * the card flag left false.
     */
    public StorageLocation(java.io.File file, String name, int order, byte ignored) {
        this(file.getAbsolutePath(), name, order, R.drawable.ic_sd_card, false);
    }

    public StorageLocation(JSONObject jsonObject, boolean sdCard) {
        this.icon = R.drawable.ic_folder_light;
        this.sdCard = false;
        // The opt getters return defaults for absent keys instead of throwing; the password is
        // read from "pass", the same key toJson writes.
        this.path = jsonObject.optString("path");
        this.name = jsonObject.optString("name");
        // A remote entry also reads host, port, user and password.
        if (jsonObject.optBoolean("remote")) {
            this.remote = true;
            this.host = jsonObject.optString("host");
            this.port = jsonObject.optInt("port");
            this.user = jsonObject.optString("user");
            this.password = jsonObject.optString("pass");
        }
        this.sdCard = sdCard;
    }

    public StorageLocation(JSONObject jsonObject) {
        this(jsonObject, false);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", this.path);
            jsonObject.put("name", this.name);
            jsonObject.put("remote", this.remote);
            if (this.remote) {
                jsonObject.put("host", this.host);
                jsonObject.put("port", this.port);
                jsonObject.put("user", this.user);
                jsonObject.put("pass", this.password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public File toFile() {
        // The stored host, port, user and password become the CloudFile's credentials; local
        // entries wrap the path alone.
        if (this.remote) {
            return new CloudFile(this.path, new CloudCredentials(this.host, this.port, this.user, this.password));
        }
        return new LocalFile(this.path);
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public int getIcon() {
        return this.icon;
    }

    public boolean isSdCard() {
        return this.sdCard;
    }

    /**
     * A section row closes a group of drawer rows: the lists set the card flag (the row's separator)
     * on the last storage root and the last pin, and new pins go in just after the storage roots.
     */
    public boolean isSection() {
        return this.sdCard;
    }
}
