/*
 * Builds two tables over SubmitStep. The first numbers only CardPhoto and BirthDate, so CardType
 * and Confirm read 0 there. The second numbers all four listed steps in the order CardType,
 * CardPhoto, BirthDate, Confirm.
 */
package jp.bralevio.android.core.idcardcheck.submit;

// Ordinal lookup tables for switch statements over SubmitStep.
public final class SubmitStepOrderSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep = new int[SubmitStep.values().length];
  public static final int[] $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$;

  static {
    SubmitStep cardPhoto = SubmitStep.CardPhoto;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep[cardPhoto.ordinal()] = 1;
    SubmitStep birthDate = SubmitStep.BirthDate;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep[birthDate.ordinal()] = 2;
    // CardPhoto is 1 in the first table but 2 here, so a case number has to be read against the
    // table that produced it.
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$ = new int[SubmitStep.values().length];
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$[SubmitStep.CardType.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$[cardPhoto.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$[birthDate.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$[SubmitStep.Confirm.ordinal()] = 4;
  }
}
