/*
 * Drives CardTypeMenu through a subclass that records what would be shown, set up or picked.
 */
package app.card

import org.junit.Assert.assertEquals
import org.junit.Test

class CardTypeMenuTest {

    private class Menu : CardTypeMenu(listOf(IdCardType.DriverLicense, IdCardType.InsuranceCard, IdCardType.InsuranceCardType1, IdCardType.InsuranceDoc)) {
        val picked = mutableListOf<IdCardType>()
        var headers = mutableListOf<Int>()
        var shown: List<Pair<Int, () -> Unit>> = emptyList()
        /**
         * Holds the top, bottom and more actions from the most recent setupMenu call.
         */
        lateinit var actions: List<() -> Unit>

        override fun selectCardType(cardType: IdCardType) { picked += cardType }
        override fun showMenu(items: List<Pair<Int, () -> Unit>>) { shown = items }
        override fun setupMenu(header: Int, note1: Int, note2: Int, note3: Int, itemMore: Int, iconTop: Int, iconBottom: Int,
                               topAction: () -> Unit, bottomAction: () -> Unit, moreAction: () -> Unit) {
            headers.add(header)
            actions = listOf(topAction, bottomAction, moreAction)
        }
    }

    @Test
    fun topListLeadsThroughTheInsuranceSubmenusToACardType() {
        val menu = Menu()
        menu.start()
        assertEquals(listOf(CardStrings.driverLicense, CardStrings.insuranceCard, CardStrings.insuranceDoc), menu.shown.map { it.first })

        // Row 0 picks DriverLicense directly; row 2 opens the submenu with the insurance-document
        // header.
        menu.shown[0].second()
        menu.shown[2].second()
        // That submenu's bottom action opens the card-type submenu, and its top action picks
        // InsuranceCardType1.
        menu.actions[1]()
        menu.actions[0]()
        assertEquals(listOf(CardStrings.insuranceDocHeader, CardStrings.insuranceCardTypeHeader), menu.headers)
        assertEquals(listOf(IdCardType.DriverLicense, IdCardType.InsuranceCardType1), menu.picked)

        // shown is cleared first so the check proves the more action shows a three-row list again,
        // rather than the old list still being there.
        menu.shown = emptyList()
        menu.actions[2]()
        assertEquals(3, menu.shown.size)
    }
}
