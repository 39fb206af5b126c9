#!/usr/bin/env bash
# Starts the stand-in server (StandInServer.java) in the background and points the app's host names at it.
# usage: stubs/server/start.sh [state dir, default target/stand-in] [bind address, default 127.0.0.1]
# It writes <state dir>/hosts (for -Djdk.net.hosts.file), server.p12 (the key the tests trust), server.log and pid.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
state=$(mkdir -p "${1:-$here/../../target/stand-in}" && cd "${1:-$here/../../target/stand-in}" && pwd)
ip=${2:-127.0.0.1}
hosts=$(grep -v '^#' "$here/hosts.txt" | tr '\n' ' ')

[ -f "$state/pid" ] && kill "$(cat "$state/pid")" 2>/dev/null && sleep 1 || true
echo "$ip $hosts" > "$state/hosts"
if [ ! -f "$state/server.p12" ] || [ "$here/hosts.txt" -nt "$state/server.p12" ]; then
  rm -f "$state/server.p12"
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$state/server.p12" -storepass standin -keypass standin >/dev/null 2>&1
fi
rm -rf "$state/classes"
javac -nowarn -d "$state/classes" "$here"/*.java
nohup java -cp "$state/classes" StandInServer "$ip" "$here/data" "$state/server.p12" standin > "$state/server.log" 2>&1 &
echo $! > "$state/pid"
for _ in $(seq 50); do
  grep -q "stand-in server on" "$state/server.log" && exit 0
  kill -0 "$(cat "$state/pid")" 2>/dev/null || break
  sleep 0.2
done
cat "$state/server.log"; exit 1
