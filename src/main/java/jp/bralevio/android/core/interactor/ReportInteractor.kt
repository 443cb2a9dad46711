/*
 * Sends post and user reports with optional evidence images. Each report first uploads the given
 * file paths as Report-kind images through the uploader. It then passes the first four returned
 * names to the matching AppApi report call. An analytics event is logged only after the report
 * call completes.
 */
package jp.bralevio.android.core.interactor

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.profile.ImageUpload
import jp.bralevio.android.core.report.ReportCategory

class ReportInteractor constructor(
        private val api: AppApi,
        private val appAnalytics: AppAnalytics,
        private val fileUploadInteractor: ProfileImageUploader) {

    // region action

    fun reportPost(post: Post,
                   opponentUser: User,
                   category: ReportCategory,
                   reason: String,
                   imageFilePaths: List<String>): Completable {
        // With an empty path list, uploadImages still runs, and the report goes out with all four
        // names empty.
        return uploadImages(imageFilePaths)
                .flatMapCompletable {
                    // Missing names become empty strings rather than null. For example, two names
                    // fill attachments 1 and 2, and 3 and 4 are "". Any names past the fourth are
                    // not sent.
                    api.reportPost(
                            post.id,
                            opponentUser.id,
                            category.apiId,
                            reason,
                            /* attachment1FileName = */   it.getOrNull(0).orEmpty(),
                            /* attachment2FileName = */   it.getOrNull(1).orEmpty(),
                            /* attachment3FileName = */   it.getOrNull(2).orEmpty(),
                            /* attachment4FileName = */   it.getOrNull(3).orEmpty()
                    )
                            .doOnComplete {
                                // doOnComplete fires only on success, so failed reports are not
                                // logged.
                                appAnalytics.logEvent("post_report")
                            }
                            .subscribeOn(Schedulers.io())
                }
    }

    fun reportUser(user: User,
                   category: ReportCategory,
                   reason: String,
                   imageFilePaths: List<String>): Completable {
        return uploadImages(imageFilePaths)
                .flatMapCompletable {
                    api.reportUser(
                            user.id,
                            category.apiId,
                            reason,
                            /* attachment1FileName = */   it.getOrNull(0).orEmpty(),
                            /* attachment2FileName = */   it.getOrNull(1).orEmpty(),
                            /* attachment3FileName = */   it.getOrNull(2).orEmpty(),
                            /* attachment4FileName = */   it.getOrNull(3).orEmpty()
                    )
                            .doOnComplete {
                                // subscribeOn here applies to the inner report call, not to the
                                // upload that precedes it.
                                appAnalytics.logEvent("user_report")
                            }
                            .subscribeOn(Schedulers.io())
                }
    }

    // endregion action

    private fun uploadImages(imageFilePaths: List<String>): Single<List<String>> {
        // Each path becomes one ImageUpload of kind Report, in the same order as the paths.
        return fileUploadInteractor.uploadProfileImages(
                imageFilePaths.map { ImageUpload(it, ImageUpload.ImageKind.Report) })
    }
}
