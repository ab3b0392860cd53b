package com.norveto.scooterCAM;

import androidx.lifecycle.ViewModel;

// Viewmodel 基类
public abstract class BaseViewModel extends ViewModel {
}
