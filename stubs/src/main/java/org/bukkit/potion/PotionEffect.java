// Stand-in for the Paper server's API (see README.md): a potion effect: kind, duration in ticks, amplifier.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType getType, int getDuration, int getAmplifier, boolean isAmbient,
                           boolean hasParticles) {
    @Override
    public String toString() { return getType + " " + (getAmplifier + 1) + " for " + getDuration + " ticks"; }
}
