/*
 * Keeps one shared, lazily created instance that holds a camera rotation value for the whole
 * process. The value stays 0 until setCameraRotation is called.
 */
package net.elraria.takephotolibrary.utils;

public class DataStorageManager {

    private static DataStorageManager instance;
    private int cameraRotation;
    
    private DataStorageManager() {

    }

    public static DataStorageManager getInstance() {
        if (instance == null) {
            instance = new DataStorageManager();
        }
        return instance;
    }

    public int getCameraRotation() {
        return cameraRotation;
    }

    public void setCameraRotation(int cameraRotation) {
        this.cameraRotation = cameraRotation;
    }
}
