/*
 * Photo and camera pick callbacks take a request code; three distinct codes are predefined.
 */
package com.belbezo.listener;

public interface UploadPhotoListener {
    /**
     * Distinct values 101 to 103 let one result handler tell the sources apart.
     */
    int CHAT_SELECT_IMAGE = 101;
    int KEJIAN_SELECT_IMAGE = 102;
    int BLACKBOARD_SELECT_IMAGE = 103;

    void photoClickListener(int requestCode);

    void cameraClickListener(int requestCode);
}
