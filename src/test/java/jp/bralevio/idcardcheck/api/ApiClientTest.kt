/*
 * Checks that the BASE_URL_SETTING system property sends requests to another server in place of
 * the URL given to ApiClient, and that the user response maps from snake_case JSON.
 */
package jp.bralevio.idcardcheck.api

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiClientTest {

  @Test
  fun theSettingPointsTheClientAtAnotherServer() {
    val server = MockWebServer()
    server.enqueue(MockResponse().setBody("""{"data":{"attributes":{"mobile_number":"09012345678","birth_date":null}}}"""))
    server.start()
    System.setProperty(ApiClient.BASE_URL_SETTING, server.url("/").toString())
    try {
      val user = ApiClient("https://id-check.invalid/", false).userIdentityApi.getUser("app-1").blockingGet()
      assertEquals("09012345678", user.data?.attributes?.mobileNumber)
      assertNull(user.data?.attributes?.birthDate)
      assertEquals("/apis/v1/users/app-1", server.takeRequest().path)
    } finally {
      // Cleared in finally so that later tests see the constructor's URL even when an assertion
      // fails.
      System.clearProperty(ApiClient.BASE_URL_SETTING)
      server.shutdown()
    }
  }
}
