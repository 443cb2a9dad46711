/*
 * Pairs a local file with its kind. Each kind fixes the folder the file is stored under and the
 * thumbnail size, and Report has no thumbnail.
 */
package jp.bralevio.android.core.profile

import android.util.Size

/**
 * One local image to upload: ProfileImageUploader names it under its kind's folder and, for kinds
 * with a thumbnail size, uploads a thumbnail beside it.
 */
class ImageUpload(val filePath: String, val uploadType: ImageKind) {
    /**
     * A null thumbnailSize means no thumbnail. Avatars use 200x200; chat and post images use
     * 300x300.
     */
    enum class ImageKind(val path: String, val thumbnailSize: Size?) {
        UserAvatar("users/profile_icons", Size(200, 200)),
        ChatMessage("chat_rooms/attachments", Size(300, 300)),
        Post("posts/attachments", Size(300, 300)),
        Report("reports/screenshots", null)
    }
}
