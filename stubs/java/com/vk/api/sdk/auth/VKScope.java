/* Stand-in for the VK SDK's VKScope: the scopes the code asks for. */
package com.vk.api.sdk.auth;

public enum VKScope {
    WALL, PHOTOS
}
