/*
 * Builds three SubmitStep tables that cover fewer steps each time: four, then three, then two. The
 * same constants, held in locals, are reused for each table, and each table is allocated with
 * SubmitStep.values().length slots just before it is filled. Unset slots stay 0 and go to the
 * default branch.
 */
package jp.bralevio.android.core.idcardcheck.submit;

// Ordinal lookup tables for switch statements over SubmitStep.
public final class SubmitStepSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep = new int[SubmitStep.values().length];
  public static final int[] $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$;
  public static final int[] $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$$;

  static {
    SubmitStep cardPhoto = SubmitStep.CardPhoto;
    // The first table gives CardPhoto 1, CardType 2, BirthDate 3 and Confirm 4.
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep[cardPhoto.ordinal()] = 1;
    SubmitStep cardType = SubmitStep.CardType;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep[cardType.ordinal()] = 2;
    SubmitStep birthDate = SubmitStep.BirthDate;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep[birthDate.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep[SubmitStep.Confirm.ordinal()] = 4;
    // Confirm is not set here, so it reads 0 and takes the default branch. CardType is now 1 and
    // CardPhoto is 2.
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$ = new int[SubmitStep.values().length];
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$[cardType.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$[cardPhoto.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$[birthDate.ordinal()] = 3;
    // Only CardType (1) and BirthDate (2) are set here, so CardPhoto and Confirm both read 0.
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$$ = new int[SubmitStep.values().length];
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$$[cardType.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$submit$SubmitStep$$[birthDate.ordinal()] = 2;
  }
}
