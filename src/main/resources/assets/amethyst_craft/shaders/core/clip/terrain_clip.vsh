#version 150

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;
in vec3 Normal;

uniform sampler2D Sampler2;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 ChunkOffset;
uniform int FogShape;

out float vertexDistance;
out vec4 vertexColor;
out vec2 texCoord0;
out vec3 clipPos;

void main() {
    vec3 pos = Position + ChunkOffset;
    gl_Position = ProjMat * ModelViewMat * vec4(pos, 1.0);

    if (FogShape == 0) {
        vertexDistance = length((ModelViewMat * vec4(pos, 1.0)).xyz);
    } else {
        float distXZ = length((ModelViewMat * vec4(pos.x, 0.0, pos.z, 1.0)).xyz);
        float distY = length((ModelViewMat * vec4(0.0, pos.y, 0.0, 1.0)).xyz);
        vertexDistance = max(distXZ, distY);
    }

    vec2 lightUv = clamp(vec2(UV2) / 256.0, vec2(0.5 / 16.0), vec2(15.5 / 16.0));
    vertexColor = Color * texture(Sampler2, lightUv);
    texCoord0 = UV0;
    // Camera-relative world position, tested against ClipPlane per fragment.
    clipPos = pos;
}
