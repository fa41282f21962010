#!/usr/bin/env bash
# Stand-in server certificates: a self-signed key for the app's host names (target/certs/server.p12), a trust store
# holding it for the app's JVM (target/certs/trust.p12, -Djavax.net.ssl.trustStore) and the PEM (svc.pem, for curl).
# Made only when missing. Password: changeit.
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
dir="$root/target/certs"
mkdir -p "$dir"
cd "$dir"
if [ ! -f server.p12 ] || [ ! -f trust.p12 ] || [ ! -f svc.pem ]; then
  rm -f server.p12 trust.p12 svc.pem
  keytool -genkeypair -alias svc -keyalg RSA -keysize 2048 -validity 3650 -dname CN=service.example \
    -ext SAN=dns:mobile.service.example,dns:server.service.example,dns:localhost \
    -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -rfc -alias svc -keystore server.p12 -storepass changeit -file svc.pem 2>/dev/null
  keytool -importcert -noprompt -alias svc -file svc.pem -storetype PKCS12 -keystore trust.p12 -storepass changeit 2>/dev/null
  echo "certs: made $dir/server.p12, trust.p12, svc.pem"
fi
