// Stand-in for the Microsoft Clarity SDK, written from the app's callers.
package com.microsoft.clarity.models;

public enum ApplicationFramework {
    Native
}
