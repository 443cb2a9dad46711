/*
 * Lists the identity document types. Each has a key string, a title string resource and an icon
 * resource that defaults to 0 when none is given.
 */
package app.card

enum class IdCardType(val key: String, val titleRes: Int, val iconRes: Int = 0) {
    DriverLicense("driver_license", CardStrings.driverLicense, CardIcons.driverLicense),
    InsuranceCard("insurance_card", CardStrings.insuranceCard, CardIcons.insuranceCard),
    /**
     * Shares its title and icon with InsuranceCard. CardTypeMenu leaves it out of the top list and
     * offers it only in the insurance card menu.
     */
    InsuranceCardType1("insurance_card_type_1", CardStrings.insuranceCard, CardIcons.insuranceCard),
    StudentCard("student_card", CardStrings.studentCard),
    ResidenceCard("residence_card", CardStrings.residenceCard),
    InsuranceDoc("insurance_doc", CardStrings.insuranceDoc),
    MyNumber("my_number", CardStrings.myNumber, CardIcons.myNumber),
    Passport("passport", CardStrings.passport, CardIcons.passport),
    MutualAidCard("mutual_aid_card", CardStrings.mutualAidCard),
    BasicResidenceCard("basic_residence_card", CardStrings.basicResidenceCard),
    PensionBook("pension_book", CardStrings.pensionBook),
    DisabilityCard("disability_card", CardStrings.disabilityCard),
    Other("other", CardStrings.other);

    /**
     * Returns the same value as titleRes.
     */
    val titleId: Int get() = titleRes
}
