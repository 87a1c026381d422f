// Stand-in for the Minecraft server API (stubs/): text that is not a valid configuration.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
}
