/*
 * Drives a two-level card-type chooser. start lists the configured types; insurance entries open a
 * follow-up menu through setupMenu, and the other entries go straight to selectCardType. The menu
 * keeps no state beyond the card type list. Every follow-up menu's more action calls start again,
 * which returns to the top list.
 */
package app.card

abstract class CardTypeMenu(private val cardTypes: List<IdCardType>) {

    private fun showSelectInsuranceCardTypeDialog() {
        setupMenu(CardStrings.insuranceCardTypeHeader, CardStrings.insuranceCardTypeNote1, CardStrings.insuranceCardTypeNote2, CardStrings.insuranceCardTypeNote3, CardStrings.moreCardTypes, CardIcons.insuranceCardTypeTop, CardIcons.insuranceCardTypeBottom, { selectCardType(IdCardType.InsuranceCardType1) }, { selectCardType(IdCardType.InsuranceCard) }, { this.start() })
    }

    private fun showSelectInsuranceDocDialog() {
        // The bottom item chains into the insurance card menu, so a document pick can end in
        // either insurance card type.
        setupMenu(CardStrings.insuranceDocHeader, CardStrings.insuranceDocNote1, CardStrings.insuranceDocNote2, CardStrings.insuranceDocNote3, CardStrings.moreCardTypes, CardIcons.insuranceDocTop, CardIcons.insuranceDocBottom, { selectCardType(IdCardType.InsuranceDoc) }, { this.showSelectInsuranceCardTypeDialog() }, { this.start() })
    }

    abstract fun selectCardType(cardType: IdCardType)

    abstract fun setupMenu(header: Int,
                           note1: Int,
                           note2: Int,
                           note3: Int,
                           itemMore: Int,
                           iconTop: Int,
                           iconBottom: Int,
                           topAction: () -> Unit,
                           bottomAction: () -> Unit,
                           moreAction: () -> Unit)

    abstract fun showMenu(items: List<Pair<Int, () -> Unit>>)

    fun start() {
        // InsuranceCardType1 is removed here because it can be reached only from the insurance
        // card menu. For example, [DriverLicense, InsuranceCard, InsuranceCardType1] shows two
        // items.
        showMenu((cardTypes - IdCardType.InsuranceCardType1).map { cardType ->
            cardType.titleRes to {
                when (cardType) {
                    IdCardType.InsuranceDoc -> showSelectInsuranceDocDialog()
                    IdCardType.InsuranceCard -> showSelectInsuranceCardTypeDialog()
                    else -> selectCardType(cardType)
                }
            }
        })
    }
}
