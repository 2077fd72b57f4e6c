// Stand-in for PictureSelector 2.x (not served by any registry): one chosen media item (the project only passes lists of them along).
package com.luck.picture.lib.entity;

public class LocalMedia {
}
