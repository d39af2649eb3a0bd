package me.ralrerix.advancedkits.api.configuration;

/**
 * The plug-in's YAML files, in load order; each is stored as its lower-case name plus ".yml".
 */
public enum ConfigFile {
    CONFIG,
    MESSAGES,
    KITS,
    KITSMENU,
    CATEGORIES,
    PREVIEWMENUS,
    MENUFILLERS,
    SOUNDS,
    PARTICLES,
    VOUCHERS
}
