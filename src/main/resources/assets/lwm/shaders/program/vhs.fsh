#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 InSize;
uniform float Time;

in vec2 texCoord;
in vec2 oneTexel;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    // A slow wobble shifts each line a little, like worn tape.
    vec2 uv = texCoord;
    uv.x += sin(uv.y * 40.0 + Time * 2.0) * oneTexel.x * 1.5;
    // Red and blue are pulled apart sideways.
    float r = texture(DiffuseSampler, uv + vec2(oneTexel.x * 2.0, 0.0)).r;
    float g = texture(DiffuseSampler, uv).g;
    float b = texture(DiffuseSampler, uv - vec2(oneTexel.x * 2.0, 0.0)).b;
    vec3 color = vec3(r, g, b);
    float scanline = 0.9 + 0.1 * sin(texCoord.y * InSize.y * 3.14159);
    color = color * scanline + (hash(texCoord * InSize + Time) - 0.5) * 0.06;
    fragColor = vec4(color, 1.0);
}
