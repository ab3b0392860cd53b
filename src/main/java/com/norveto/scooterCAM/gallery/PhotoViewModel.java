/*
 * View-model type for the photo screen, adding nothing to BaseViewModel.
 */
package com.norveto.scooterCAM.gallery;

import com.norveto.scooterCAM.BaseViewModel;

public class PhotoViewModel extends BaseViewModel {
}
