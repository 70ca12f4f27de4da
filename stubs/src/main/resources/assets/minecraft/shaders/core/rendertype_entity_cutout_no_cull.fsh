// Stand-in for the game's rendertype_entity_cutout_no_cull fragment program: the texel times the colour modulator, nearly clear ones discarded.
#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0) * ColorModulator;
    if (color.a < 0.1) {
        discard;
    }
    fragColor = color;
}
