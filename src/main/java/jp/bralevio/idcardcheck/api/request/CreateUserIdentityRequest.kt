package jp.bralevio.idcardcheck.api.request

import androidx.annotation.Keep

/**
 * Body of the create-user call, sent as {"auuid": "..."}.
 */
@Keep
class CreateUserIdentityRequest(val auuid: String)
